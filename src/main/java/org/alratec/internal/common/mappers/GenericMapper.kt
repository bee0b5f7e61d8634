/*
 * Two-way model/entity conversion contract; list methods apply the single-item methods element by
 * element.
 */
package org.alratec.internal.common.mappers

@JvmSuppressWildcards
interface GenericMapper<M, E> {
    fun toEntity(model: M): E

    fun toModel(entity: E): M

    /**
     * Order is kept; empty input gives an empty list.
     */
    fun toEntities(models: List<M>): List<E> = models
        .map { t: M -> this.toEntity(t) }.toMutableList()

    fun toModels(entities: List<E>): List<M> = entities
        .map { t: E -> this.toModel(t) }.toMutableList()
}
