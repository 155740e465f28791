/*
 * Answer of the config/get call, with the shared code and msg plus a list of configKey/configValue
 * string pairs.
 */
package com.galrera.framework.bean;

import java.util.List;

public class ConfigBean {

    private String code;
    private String msg;
    private List<Config> data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<Config> getData() {
        return data;
    }

    /**
     * One setting as a string pair; Gson leaves either side null when its key is missing.
     */
    public static class Config {
        private String configKey;
        private String configValue;

        public String getConfigKey() {
            return configKey;
        }

        public String getConfigValue() {
            return configValue;
        }
    }
}
