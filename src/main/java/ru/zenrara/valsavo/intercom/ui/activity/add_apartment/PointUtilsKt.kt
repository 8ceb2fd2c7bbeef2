/*
 * Compares map points in the plane using raw degree values, with no geodesic correction.
 */
@file:JvmName("PointUtilsKt")

package ru.zenrara.valsavo.intercom.ui.activity.add_apartment

import com.yandex.mapkit.geometry.Point
import kotlin.math.abs
import kotlin.math.pow

/**
 * Returns the squared distance, with no square root: points 3 apart in longitude and 4 apart in
 * latitude give 25, not 5.
 */
fun Point.distanceTo(other: Point): Double {
    return (longitude - other.longitude).pow(2.0) + (latitude - other.latitude).pow(2.0)
}

/**
 * A box test in which each axis difference must be strictly below epsilon.
 */
fun Point.coordinatesWithinEpsilonTo(other: Point, epsilon: Double): Boolean =
    abs(latitude - other.latitude) < epsilon && abs(longitude - other.longitude) < epsilon

// The distanceTo(point, other) and coordinatesWithinEpsilonTo(point, other, epsilon) forms the map presenter calls.
@JvmName("distanceBetween") fun distanceTo(point: Point, other: Point): Double = point.distanceTo(other)
@JvmName("coordinatesWithinEpsilon") fun coordinatesWithinEpsilonTo(point: Point, other: Point, epsilon: Double): Boolean =
    point.coordinatesWithinEpsilonTo(other, epsilon)

/**
 * Epsilon is compared with the squared distance, so checking a radius of 0.001 needs 0.000001.
 */
fun Point.distanceWithinEpsilonTo(other: Point, epsilon: Double): Boolean =
    distanceTo(other) < epsilon
