package cn.valmevik.sayingwrod.util.fileprovider;

import androidx.core.content.FileProvider;

/**
 * @Description :授权
 * 支持android 7.0
 */

public class MyFileProvider extends FileProvider {

}
