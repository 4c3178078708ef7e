package io.dcloud.v8.inspector;

/**
 * 模块资源标识符类 <p/>
 */
public final class R {
    private R() {}
}
