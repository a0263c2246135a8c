/*
 * Declares an empty interface, ServiceApi, with no endpoints or members.
 */
package com.solmerio.android.promotion.api

interface ServiceApi
