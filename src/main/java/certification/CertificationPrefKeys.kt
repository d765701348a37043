/*
 * Holds the key strings under which certification data is stored; CertificationChecker writes its
 * status label under KEY_CERT_TYPE.
 */
package certification

object CertificationPrefKeys {
    const val KEY_CERT_REVISE = "sp_personal_certification_revise"
    const val KEY_CERT_ID = "sp_personal_certification_id"  // 实名身份证号
    const val KEY_CERT_NAME = "sp_personal_certification_name"  // 实名姓名
    const val KEY_SHOW_ALERT = "sp_personal_certification_show_alert"  // 是否展示实名认证弹窗
    const val KEY_CERT_TYPE = "sp_personal_certification_type"  // 实名认证状态：成年人、未成年人、未实名
}
