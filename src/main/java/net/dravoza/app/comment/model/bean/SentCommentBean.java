/*
 * Declares an empty public bean class with no fields or methods.
 */
package net.dravoza.app.comment.model.bean;

public class SentCommentBean {
}
