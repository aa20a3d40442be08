/*
 * Tests whether a JSON config matches, given a rule registry.
 */
package com.tencent.bugly.proguard;

import org.json.JSONObject;

interface ConfigMatcher {
    boolean matches(JSONObject config, RuleRegistry registry);
}
