package com.valmelor.realsdk.base;

/**
 * The root of the older SDK's presenters (see contract.RxPresenter).
 */
public abstract class BasePresenter {
}
