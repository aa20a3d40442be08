package callback;

/**
 * 回调接口
 * 
 * 接收成功时的字符串响应以及失败通知。
 */
public interface AuthCallback {

    /**
     * 处理响应
     * 
     * @param response 响应数据
     */
    void onSuccess(String response);

    /**
     * 处理失败回调
     */
    void onFailure();
}
