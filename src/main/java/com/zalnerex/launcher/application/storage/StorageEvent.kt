package com.zalnerex.launcher.application.storage

/**
 * Posted on the EventBus when a storage scan has finished.
 */
class StorageEvent
