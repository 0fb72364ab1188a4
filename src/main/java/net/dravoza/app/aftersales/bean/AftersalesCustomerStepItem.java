/*
 * Holds one step of the after-sales flow, its name and status, taken from a JSONObject or set
 * afterwards through setters.
 */
package net.dravoza.app.aftersales.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class AftersalesCustomerStepItem implements Serializable {
    /**
     * Both fields are public, so callers can bypass the accessors.
     */
    public String step_name;
    public String step_status;

    /**
     * A missing key yields "" from optString, while a null object leaves both fields null.
     */
    public AftersalesCustomerStepItem(JSONObject jsonObject) {
        if (jsonObject != null) {
            this.step_name = jsonObject.optString("step_name");
            this.step_status = jsonObject.optString("step_status");
        }
    }

    public AftersalesCustomerStepItem() {
    }

    public String getStep_name() {
        return step_name;
    }

    public void setStep_name(String step_name) {
        this.step_name = step_name;
    }

    public String getStep_status() {
        return step_status;
    }

    public void setStep_status(String step_status) {
        this.step_status = step_status;
    }
}
