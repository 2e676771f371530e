package com.miviza.snsplussdk.snssdk.bean;

import java.util.Objects;

//--- Model class
public class PurchaseOrder {

    /**
     * Equality and hash use only this id, so two orders with a null id are equal whatever their
     * info holds.
     */
    private String id;
    /**
     * Always present, never null, and has no setter, so callers change it in place through
     * getInfo().
     */
    private UserDetail info = new UserDetail();

    //--- MARK: 重写equals 和 hashCode
    @Override
    public int hashCode() {
        return Objects.hash(id);
    }

    @Override
    public boolean equals(Object obj) {
        boolean isEqual = this == obj;
        if (!isEqual) {
            if (obj != null && obj instanceof PurchaseOrder) {
                PurchaseOrder that = (PurchaseOrder) obj;
                isEqual = Objects.equals(this.id, that.id);
            }
        }
        return isEqual;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public UserDetail getInfo() {
        return info;
    }

    /**
     * Inner rather than static, so each UserDetail needs an enclosing PurchaseOrder to be created.
     */
    public class UserDetail {
        /**
         * "N_A_" marks a name that was never set.
         */
        String nameOne = "N_A_";
        String nameTwo = "N_A_";
        String nameThree = "N_A_";
        boolean enabled = false;
        /**
         * flag can be set but has no getter here.
         */
        boolean flag = false;

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public String getNameOne() {
            return nameOne;
        }

        public void setNameOne(String nameOne) {
            this.nameOne = nameOne;
        }

        public String getNameTwo() {
            return nameTwo;
        }

        public void setNameTwo(String nameTwo) {
            this.nameTwo = nameTwo;
        }

        public String getNameThree() {
            return nameThree;
        }

        public void setNameThree(String nameThree) {
            this.nameThree = nameThree;
        }

        public void setFlag(boolean flag) {
            this.flag = flag;
        }
    }

}
