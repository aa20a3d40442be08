/* Plain declaration of the monitor's companion interface (not served by Maven Central), with the members used here. */
package com.tencent.rmonitor.custom;

public interface IUserDataEditor {
    String getUserData(String key);

    boolean putUserData(String key, String value);
}
