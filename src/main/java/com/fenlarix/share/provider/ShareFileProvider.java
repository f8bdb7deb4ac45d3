package com.fenlarix.share.provider;

import androidx.core.content.FileProvider;

/**
 * 独立的FileProvider
 * 用来管理APP内部分享的文件
 *
 */
public class ShareFileProvider extends FileProvider {
}
