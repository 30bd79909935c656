/*
 * Pushes a config node back into a dialog registry whenever the store reports a finished change.
 * The owner task, registry and node are fixed at construction. Every other store callback is left
 * empty.
 */
package com.lf.digester.source.ui;

import com.lf.commons.store.event.StoreEntry;
import com.lf.commons.store.event.StoreEvent;
import com.lf.commons.store.event.StoreListener;
import com.lf.digester.core.DialogRegistry;
import com.lf.digester.source.config.ConfigNode;

/**
 * Listener for storage changes that updates the node in the registry.
 */
class SourceListener implements StoreListener {

final SyncTask owner;

final DialogRegistry registry;

/** node */
final ConfigNode configNode;


SourceListener(final SyncTask owner, final DialogRegistry registry, final ConfigNode configNode){
	this.owner = owner;
	this.registry = registry;
	this.configNode = configNode;
}


@Override
public void beforeChange(final StoreEvent event, final String path, final StoreEntry entry){
}


@Override
public void afterChange(final StoreEvent event, final String path, final StoreEntry entry){
	// Runs once per completed change. The registry always receives the node given at construction,
	// never the changed entry or path.
	this.registry.update(this.configNode);
}


@Override
public void entryAdded(final StoreEntry entry){
}

@Override
public void entryRemoved(final StoreEntry entry){
}

@Override
public void entryLoaded(final StoreEntry entry){
}

@Override
public void entrySaved(final StoreEntry entry){
}

}
