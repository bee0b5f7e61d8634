/*
 * MapStruct generates a Spring bean converting Entry models to and from EntryEntity objects.
 */
package org.alratec.internal.common.mappers

import org.mapstruct.Mapper
import org.alratec.internal.common.models.Entry
import org.alratec.internal.db.entities.EntryEntity

@Mapper(componentModel = "spring")
interface EntryMapper : GenericMapper<Entry, EntryEntity>
