package callback;

/**
 * H5 响应回调接口
 * 
 * 用于接收 H5 SDK 异步调用结果的回调。
 * 所有异步操作（如 consumePurchase、queryPurchases 等）
 * 都通过此接口返回结果。
 */
public interface ResponseCallback {

    /**
     * 处理成功响应
     * 
     * @param response H5 返回的响应消息（JSON 格式）
     */
    void onResponse(String response);

    /**
     * 处理错误响应
     * 
     * @param error 错误码
     * @param msg 错误信息
     */
    void onResult(int error, String msg);
}
