/*
 * Immutable response code and debug message pair built through its Builder; an unset code stays 0,
 * which equals BillingResponseCode.OK, and an unset message stays null.
 */
package com.xiaomi.billingclient.api;

public class BillingResult {

  private final int errCode;
  private final String errMsg;

  public static Builder newBuilder() {
    return new Builder();
  }

  public String getDebugMessage() {
    return errMsg;
  }

  public int getResponseCode() {
    return errCode;
  }

  public static class Builder {
    private int code;

    private String message;

    public Builder setResponseCode(int responseCode) {
      code = responseCode;
      return this;
    }

    public Builder setDebugMessage(String debugMessage) {
      message = debugMessage;
      return this;
    }

    public BillingResult build() {
      return new BillingResult(Builder.this);
    }

    private Builder() {
    }
  }

  /**
   * Values are copied at build time, so reusing the builder does not change earlier results.
   */
  private BillingResult(Builder builder) {
    this.errCode = builder.code;
    this.errMsg = builder.message;
  }

}
