/*
 * Entry operations that take an EntryDto for create and edit, plus listing entries and deleting
 * one or all of them.
 */
package org.alratec.internal.services

import org.alratec.internal.common.models.Entry
import org.alratec.internal.web.dtos.EntryDto

interface EntryService {
    fun createEntry(entry: EntryDto): Entry
    fun getAllEntries(): List<Entry>
    fun deleteAll(): Boolean
    fun deleteById(id: Long): Boolean
    fun editEntry(id: Long, entry: EntryDto): Entry
}
