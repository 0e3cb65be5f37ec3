package com.evrovan.passportsdk.share.entity;

/**
 * Base of the share contents, one subclass per provider.
 */
public abstract class BaseShareObject {
}
