/*
 * Holds a list of log entities as its only field, so a batch of events goes out as one object.
 */
package cn.nt.lib.analytics;

import java.util.ArrayList;
import java.util.List;

/** 批量统计日志容器 */
public final class LogBatch {
    /** 批量数据，每条为一条独立事件 */
    private List<LogEntity> list;

    public final List<LogEntity> getList() {
        return list;
    }

    public final void setList(ArrayList arrayList) {
        this.list = arrayList;
    }
}
