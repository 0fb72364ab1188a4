package net.dravoza.app.comment.model.bean;

/**
 * One comment as goodscomment/detail returns it: the same fields as an item of a comment list.
 */
public class CommentDetailBean extends CommentBean.ListBean {
}
