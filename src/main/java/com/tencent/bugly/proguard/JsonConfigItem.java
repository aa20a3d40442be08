package com.tencent.bugly.proguard;

/**
 * A Config item parsed from json format source.
 */
public abstract class JsonConfigItem implements JsonParseable {

}
