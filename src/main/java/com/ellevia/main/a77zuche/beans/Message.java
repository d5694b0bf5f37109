/*
 * Holds one push message: a list of protocol entries, each with a ret code and a list of alarms
 * that carry a bike state.
 */
package com.ellevia.main.a77zuche.beans;

import java.io.Serializable;
import java.util.List;

/**
 * A push of the message link, the text between <push> and </push>.
 * {"protocol":[{"cmd":3,"ret":1,"alarms":[{"bikeState":3,"deviceSn":"860001"}]}]}
 */
public class Message {

    private List<ProtocolBean> protocol;

    public List<ProtocolBean> getProtocol() {
        return protocol;
    }

    public void setProtocol(List<ProtocolBean> protocol) {
        this.protocol = protocol;
    }

    public static class ProtocolBean {

        /**
         * Only ret and alarms are modeled; the sample's cmd has no field.
         */
        private int ret;
        private List<AlarmsBean> alarms;

        public int getRet() {
            return ret;
        }

        public void setRet(int ret) {
            this.ret = ret;
        }

        /**
         * Only AlarmsBean is Serializable, so a single alarm, not a whole message, can go into an
         * Intent extra.
         */
        public List<AlarmsBean> getAlarms() {
            return alarms;
        }

        public void setAlarms(List<AlarmsBean> alarms) {
            this.alarms = alarms;
        }

        /**
         * bikeState as in BikeState: 3 unlocked, 2 unlock failed, -1 offline, 4 locked.
         */
        public static class AlarmsBean implements Serializable {

            /**
             * Only bikeState is kept; the sample's deviceSn has no field, so an alarm does not say
             * which device it came from.
             */
            private int bikeState;

            public int getBikeState() {
                return bikeState;
            }

            public void setBikeState(int bikeState) {
                this.bikeState = bikeState;
            }
        }
    }
}
