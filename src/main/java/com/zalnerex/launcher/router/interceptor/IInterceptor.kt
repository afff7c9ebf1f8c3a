/*
 * Declares an empty interface with no members to implement.
 */
package com.zalnerex.launcher.router.interceptor

interface IInterceptor
