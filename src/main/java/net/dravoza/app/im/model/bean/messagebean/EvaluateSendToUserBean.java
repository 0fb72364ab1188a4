package net.dravoza.app.im.model.bean.messagebean;

/**
 * Data of an "evaluateSendToUser" message; the prompt is shown without reading fields.
 */
public class EvaluateSendToUserBean {
}
