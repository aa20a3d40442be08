/*
 * Holds process-wide billing state in one shared AppState, reached through StateHolder.instance,
 * whose public fields other classes read and overwrite directly with no synchronization.
 */
package app.billing;

/**
 * 使用轻量级单例来存储App的状态：包名、绑定的模式: Native还是H5、远程服务的包名
 */
@SuppressWarnings({"FieldCanBeLocal", "unused"})
public final class AppState {

    public String testId;
    public String userId;
    public String testGroups;
    public String bindMode; //绑定模式：native、h5
    public String packageName; //app的包名
    public String targetPackage; //远程服务（商店）的包名

    public static final class StateHolder {
        public static final AppState instance = new AppState();
    }
}
