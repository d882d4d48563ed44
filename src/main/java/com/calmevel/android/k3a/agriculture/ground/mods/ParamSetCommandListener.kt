/*
 * Handles the reply to a parameter-set command. Error and timeout always add a voice prompt, and
 * success adds one unless silent is true. On success it also refreshes the Base2Mod's commands
 * when that mod is on top of the stack. It then stores value as the abpointDis parameter and sends
 * all parameters to the drone.
 */
package com.calmevel.android.k3a.agriculture.ground.mods

import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.agriculture.ground.Base2Mod
import com.calmevel.android.k3a.base.BaseApp
import com.calmevel.android.k3a.utils.CommonUtil
import com.raltatix.services.android.lib.model.AbstractCommandListener

class ParamSetCommandListener(private val silent: Boolean, private val activity: BaseModActivity,
                              private val value: Float) : AbstractCommandListener() {
    override fun onSuccess() {
        if (!silent) {
            activity.voicePromptView!!
                .addItemData(BaseApp.getResString(R.string.excute_success), 2)
        }
        // The refresh only happens when a Base2Mod is the topmost mod, so a different mod on top
        // leaves the command view unchanged.
        if (activity.modsStack.peek() is Base2Mod) {
            activity.getMod(Base2Mod::class.java)?.showCmd()
        }
        val p8 = activity.mainParamDtas!!.abpointDis
        // The Float is widened to Double, which exposes binary rounding: for example, 0.1f becomes
        // 0.10000000149011612.
        p8.value = value.toDouble()
        CommonUtil.sendAllParams(activity.drone, p8)
    }

    override fun onError(executionError: Int) {
        activity.voicePromptView!!
            .addItemData(BaseApp.getResString(R.string.excute_fail), 2)
    }

    override fun onTimeout() {
        activity.voicePromptView!!
            .addItemData(BaseApp.getResString(R.string.excute_timeout), 2)
    }
}
