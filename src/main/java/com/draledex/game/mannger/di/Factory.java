package com.draledex.game.mannger.di;

import javax.inject.Provider;

/**
 * A provider that builds the object each time get() is called (the generated *Provider classes
 * of the network component). DaggerNetworkComponent wraps them to keep one instance.
 */
public interface Factory<T> extends Provider<T> {
}
