package app.ui.util

/**
 * Distinguishes a first install, an update, and a reinstall.
 */
enum class InstallType {
    BRAND_NEW_INSTALL,  // 全新安装
    UPDATE_INSTALL,     // 更新安装
    RE_INSTALL          // 重复安装
}
