package com.draledex.game.base;

/**
 * A screen's presenter: a BaseRequest that sends the screen's requests and turns their replies
 * into view calls.
 */
public abstract class BasePresenter extends BaseRequest {
}
