package com.calmevel.android.k3a.tupdate.model

class Update(val original: String) {
    var isIgnore: Boolean = false

    /**
     * Is this update a patch update.
     */
    var isPatch: Boolean = false

    /**
     * Is current update need force update.
     */
    var isForced: Boolean = false

    /**
     * Version code for update
     */
    var versionCode: Int = 0

    /**
     * Version name for update
     */
    var versionName: String? = null

    /**
     * Update description
     */
    var updateContent: String? = null

    /**
     * The release date of update.
     */
    var updateTime: Long = 0

    var forceTime: Long = 0
    var warnTime: Long = 0

    private var url: String? = null

    fun getUpdateUrl(): String? {
        return url
    }
    fun setUpdateUrl(url: String?) {
        this.url = url
    }

    /**
     * Minimum version code that support patch update.
     */
    var minPatchVersion: Int = 0

    /**
     * Multi patch entities for update.
     */
    var patchEntities: List<PatchEntity>? = null

    /**
     * Single patch entity for update.
     */
    var patchEntity: PatchEntity? = null

    /**
     * All incremental update entities for update.
     */
    var updateEntities: List<UpdateEntity>? = null

    override fun toString(): String {
        return "Update{" +
                "original='" + original + '\''.toString() +
                ", forced=" + isForced +
                ", updateContent='" + updateContent + '\''.toString() +
                ", updateUrl='" + url + '\''.toString() +
                ", updateTime=" + updateTime +
                ", versionCode=" + versionCode +
                ", versionName='" + versionName + '\''.toString() +
                ", ignore=" + isIgnore +
                '}'.toString()
    }
}
