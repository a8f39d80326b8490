package com.oblafen.app;

import android.text.TextUtils;

import com.oblafen.model.InitModel;
import com.oblafen.util.StringUtil;

/**
 * 图片地址：服务端保存的是图片在 OSS 上的路径，显示时拼上初始化配置中的前缀，上传时再去掉
 */
public class OssImageHelper {

    public static String getOssImageUri(String path) {
        if (TextUtils.isEmpty(path) || path.startsWith("http") || path.startsWith("file:")
                || path.startsWith("/")) {
            return path;
        }
        String prefix = InitModel.getInstance().getOssUri();
        if (TextUtils.isEmpty(prefix)) {
            return path;
        }
        return StringUtil.appendSlash(prefix) + path;
    }

    public static String trimOss(String url) {
        String prefix = InitModel.getInstance().getOssUri();
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(prefix)) {
            return url;
        }
        prefix = StringUtil.appendSlash(prefix);
        return url.startsWith(prefix) ? url.substring(prefix.length()) : url;
    }
}
