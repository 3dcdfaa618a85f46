/*
 * Loads a properties resource from the classpath into one shared static Properties object, which
 * getConfig loads on first use and then reuses.
 */
package app.glass.util;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 配置文件加载工具
 */
public class PropertiesUtils {

    public static Properties config;

    public static Properties getConfig() {
        if (config == null) {
            loadConfig();
        }
        return config;
    }

    public static void loadConfig() {
        InputStream inputStream = null;
        try {
            inputStream = PropertiesUtils.class.getResourceAsStream("/assets/glass_config.properties");
            // config exists before load, so a missing resource (null stream) leaves it empty
            // rather than null after the logged NullPointerException, and getConfig will not
            // reload it.
            config = new Properties();
            config.load(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            Log.e("PropertiesUtils","is nothing");
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
