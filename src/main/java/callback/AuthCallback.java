package callback;

/**
 * 回调接口
 * 
 * 接收字符串响应以及完成通知。
 */
public interface AuthCallback {

    /**
     * 处理响应
     * 
     * @param response 响应数据
     */
    void onSuccess(String response);

    /**
     * 处理完成回调
     */
    void onFailure();
}
