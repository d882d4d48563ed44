/*
 * Holds a list of pump parameter entries, each naming a nozzle and giving integer lower and upper
 * bounds for spray speed and flow. There are only getters and setters: no bound is checked and no
 * entry is looked up by name.
 */
package com.calmevel.android.k3a.agriculture.task.mode;

import java.util.List;

public class NozzleTypeInfo {

    /**
     * Null until setPumpParams is called; the getter hands back the same list object, so changes
     * made through it show up here.
     */
    private List<PumpParamsBean> pumpParams;

    public List<PumpParamsBean> getPumpParams() {
        return pumpParams;
    }

    public void setPumpParams(List<PumpParamsBean> pumpParams) {
        this.pumpParams = pumpParams;
    }

    /**
     * Nothing keeps a min at or below its max; each value is stored as given.
     */
    public static class PumpParamsBean {

        private int maxSparySpeed;
        private String nozzleName;
        private int maxFlowSpeed;
        private int minFlowSpeed;
        private int minSparySpeed;

        public int getMaxFlowSpeed() {
            return maxFlowSpeed;
        }

        public int getMaxSparySpeed() {
            return maxSparySpeed;
        }

        public int getMinFlowSpeed() {
            return minFlowSpeed;
        }

        public int getMinSparySpeed() {
            return minSparySpeed;
        }

        public String getNozzleName() {
            return nozzleName;
        }

        public void setMaxFlowSpeed(int maxFlowSpeed) {
            this.maxFlowSpeed = maxFlowSpeed;
        }

        public void setMaxSparySpeed(int maxSparySpeed) {
            this.maxSparySpeed = maxSparySpeed;
        }

        public void setMinFlowSpeed(int minFlowSpeed) {
            this.minFlowSpeed = minFlowSpeed;
        }

        public void setMinSparySpeed(int minSparySpeed) {
            this.minSparySpeed = minSparySpeed;
        }

        public void setNozzleName(String nozzleName) {
            this.nozzleName = nozzleName;
        }
    }
}
