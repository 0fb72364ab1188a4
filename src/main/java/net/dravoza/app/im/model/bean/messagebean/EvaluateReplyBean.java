package net.dravoza.app.im.model.bean.messagebean;

/**
 * Data of an "evaluateReply" message: the chosen degree and the reason codes as a JSON array.
 */
public class EvaluateReplyBean {
    private int degree;
    private String reason = "[]";

    public int getDegree() {
        return degree;
    }

    public void setDegree(int degree) {
        this.degree = degree;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
