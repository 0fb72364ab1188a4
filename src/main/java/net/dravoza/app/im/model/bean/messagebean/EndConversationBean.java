/*
 * Declares EndConversationBean as an empty class; its instances carry no data.
 */
package net.dravoza.app.im.model.bean.messagebean;

public class EndConversationBean {
}
