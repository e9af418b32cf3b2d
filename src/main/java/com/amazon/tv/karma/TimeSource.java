/*
 * Clock abstraction returning epoch milliseconds, compared against the stored expiration time.
 */
package com.amazon.tv.karma;

interface TimeSource {
    long now();
}
