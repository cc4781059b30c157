package cn.valrerex.sdk.common;

import com.valrerex.appframework.MGBaseApplication;

/**
 * 计费 SDK 的 Application, 应用的 App 继承它
 */
public class ValreRexApplication extends MGBaseApplication {
}
