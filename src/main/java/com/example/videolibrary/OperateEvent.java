package com.example.videolibrary;

/**
 * 交给渲染器的操作附带的数据; 目前的操作(开始/停止视频)不带数据.
 */
public class OperateEvent {
}
