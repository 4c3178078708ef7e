package io.dcloud.uts.uniGyroscope;

/**
 * 模块资源标识符类 <p/>
 */
public final class R {
    private R() {}
}
