/*
 * Declares Relation, an empty generic interface that Ordering extends.
 */
package app.types

interface Relation<T, V>
