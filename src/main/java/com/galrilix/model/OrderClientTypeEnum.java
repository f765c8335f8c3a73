/*
 * Pairs each client type with an int from getValue; the values 1, 4, 8 and 16 are distinct powers
 * of two.
 */
package com.galrilix.model;

public enum OrderClientTypeEnum {
        App(1),
        当面付(4),
        Third(8),
        WxWeb(16);

        private int val;
        OrderClientTypeEnum(int v){
                val=v;
        }

        public int getValue(){
                return val;
        }
}
