/*
 * Immutable result for one runtime permission: its name, whether it is granted, and whether the
 * system would still show a rationale prompt.
 */
package com.base.ib.permissions;

/**
 * 单个权限的请求结果
 */
public class Permission {
    public final String name;
    public final boolean granted;
    /**
     * 被拒绝但还可以再次询问
     */
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }
}
