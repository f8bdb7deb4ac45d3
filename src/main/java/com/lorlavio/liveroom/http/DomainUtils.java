package com.lorlavio.liveroom.http;

import android.text.TextUtils;

import java.net.URL;

public class DomainUtils {

    /**
     * 域名替换逻辑：URL中的域名与接口返回的域名不一致时，改用接口返回的域名，
     * 并保留原host的子域名部分；一致时不替换。
     *
     * @param url        原始URL
     * @param baseDomain 接口中的domain value
     */
    public static String replaceDomainInUrl(String url, String baseDomain) {
        // Either argument being null or empty returns the URL untouched.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(baseDomain)) {
            return url;
        }
        try {
            URL urlObj = new URL(url);
            String originalHost = urlObj.getHost();

            // 如果原始host与新的domain相同，直接返回原URL
            if (baseDomain.equals(originalHost)) {
                return url;
            }

            // 构建新的host
            String newHost = buildNewHost(originalHost, baseDomain);

            // 如果新host与原host相同，说明不需要替换
            if (newHost.equals(originalHost)) {
                return url;
            }

            // 构建新的URL：协议 + 新host + 端口（如果非默认端口）+ 路径 + 片段
            String protocol = urlObj.getProtocol();
            int port = urlObj.getPort();
            // getFile keeps both the path and the query string.
            String path = urlObj.getFile();

            StringBuilder newUrl = new StringBuilder();
            newUrl.append(protocol).append("://").append(newHost);

            // 只有非默认端口才添加端口号
            if (port != -1 && !isDefaultPort(protocol, port)) {
                newUrl.append(":").append(port);
            }

            newUrl.append(path);
            if (urlObj.getRef() != null) {
                newUrl.append("#").append(urlObj.getRef());
            }
            return newUrl.toString();
        } catch (Exception e) {
            // 如果URL解析失败，返回原URL
            return url;
        }
    }

    /**
     * 构建新的host：用原host的子域名 + baseDomain
     *
     * @param originalHost 原始host
     * @param baseDomain   新的域名
     * @return 新host；原host不足三段或无法提取子域名时，直接返回baseDomain
     */
    private static String buildNewHost(String originalHost, String baseDomain) {
        if (TextUtils.isEmpty(originalHost)) {
            return baseDomain;
        }

        // 如果原host与baseDomain相同，直接返回baseDomain
        if (originalHost.equals(baseDomain)) {
            return originalHost;
        }

        try {
            // 分割原host段
            String[] originalParts = originalHost.split("\\.");
            
            // 如果原host只有一段或两段，无法提取子域名，直接返回baseDomain
            // 如：localhost、example 等无法拆分的情况
            if (originalParts.length < 3) {
                // For example, old.com splits into two parts and is replaced wholesale by the base
                // domain.
                return baseDomain;
            }

            // 提取原host的子域名部分（除了最后两段：父域名+顶级域名）
            StringBuilder subdomainBuilder = new StringBuilder();
            // Keeps every label except the last two, so a.b.old.com yields the subdomain a.b and
            // then a.b.new.net.
            for (int i = 0; i < originalParts.length - 2; i++) {
                if (subdomainBuilder.length() > 0) {
                    subdomainBuilder.append(".");
                }
                subdomainBuilder.append(originalParts[i]);
            }

            // 如果提取到子域名，拼接新子域名
            if (subdomainBuilder.length() > 0) {
                String subdomain = subdomainBuilder.toString();
                return subdomain + "." + baseDomain;
            }

            // 如果无法提取子域名，直接返回baseDomain
            return baseDomain;
        } catch (Exception e) {
            // 如果出现异常，直接返回baseDomain
            return baseDomain;
        }
    }

    /**
     * 判断是否为默认端口
     */
    private static boolean isDefaultPort(String protocol, int port) {
        return ("http".equals(protocol) && port == 80) || ("https".equals(protocol) && port == 443);
    }
}
