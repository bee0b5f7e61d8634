/*
 * Converts entry data between the Entry model and the EntryEntity persistence type, field by
 * field, in both directions. toEntity and toModel each read every getter of the source into locals
 * and pass them to the target's all-arguments constructor. toEntities and toModels loop over a
 * list and hand each element to those single-object methods. No state is kept between calls, so
 * the methods can be called in any order.
 */
package org.alratec.internal.common.mappers;

import java.time.Month;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.alratec.internal.common.enums.EEntryType;
import org.alratec.internal.common.models.Entry;
import org.alratec.internal.db.entities.EntryEntity;
import org.springframework.stereotype.Component;

/**
 * Registered as a Spring component so it can be injected wherever an EntryMapper is required.
 */
@Component
public class EntryMapperImpl implements EntryMapper {

    @Override
    public EntryEntity toEntity(Entry model) {
        // A null model yields a null entity rather than an exception.
        if (model == null) {
            return null;
        }

        // The entity id is a primitive long, so it starts at 0 and stays 0 when the model has no
        // id yet.
        long id = 0L;
        List<? extends Month> recurrentMonths = null;
        String name = null;
        EEntryType type = null;
        double amount = 0.0D;
        Date fixedDate = null;
        Boolean recurrent = null;
        Date startDate = null;
        Date endDate = null;
        String color = null;

        if ( model.getId() != null ) {
            id = model.getId();
        }
        // Copying into a new list means later changes to the model's month list do not reach the
        // entity; a null list stays null.
        List<Month> list = model.getRecurrentMonths();
        if ( list != null ) {
            recurrentMonths = new ArrayList<>( list );
        }
        name = model.getName();
        type = model.getType();
        amount = model.getAmount();
        fixedDate = model.getFixedDate();
        recurrent = model.getRecurrent();
        startDate = model.getStartDate();
        endDate = model.getEndDate();
        color = model.getColor();

        // Arguments follow the constructor's parameter order, where recurrentMonths comes after
        // recurrent and before startDate, not the order the locals were filled in.
        EntryEntity entryEntity = new EntryEntity( id, name, type, amount, fixedDate, recurrent, recurrentMonths, startDate, endDate, color );

        return entryEntity;
    }

    @Override
    public Entry toModel(EntryEntity entity) {
        if (entity == null) {
            return null;
        }

        Long id = null;
        List<? extends Month> recurrentMonths = null;
        String name = null;
        EEntryType type = null;
        double amount = 0.0D;
        Date fixedDate = null;
        Boolean recurrent = null;
        Date startDate = null;
        Date endDate = null;
        String color = null;

        // The id is taken straight from the entity with no null check, unlike the id handling in
        // toEntity.
        id = entity.getId();
        List<Month> list = entity.getRecurrentMonths();
        if ( list != null ) {
            // The copy gives the model its own month list, separate from the entity's.
            recurrentMonths = new ArrayList<>( list );
        }
        name = entity.getName();
        type = entity.getType();
        amount = entity.getAmount();
        fixedDate = entity.getFixedDate();
        recurrent = entity.getRecurrent();
        startDate = entity.getStartDate();
        endDate = entity.getEndDate();
        color = entity.getColor();

        Entry entry = new Entry( id, name, type, amount, fixedDate, recurrent, recurrentMonths, startDate, endDate, color );

        return entry;
    }

    @Override
    public List<EntryEntity> toEntities(List<Entry> models) {
        // A null list maps to null and an empty list to a new empty list; null elements become
        // null entries because toEntity returns null for them, so [a, null] gives [mapped a,
        // null].
        if (models == null) {
            return null;
        }

        // Presized to the input size since exactly one output element is added per input, in the
        // same order.
        List<EntryEntity> list = new ArrayList<>( models.size() );
        for (Entry entry : models) {
            list.add( toEntity( entry ) );
        }

        return list;
    }

    @Override
    public List<Entry> toModels(List<EntryEntity> entities) {
        if (entities == null) {
            return null;
        }

        List<Entry> list = new ArrayList<>( entities.size() );
        for (EntryEntity entryEntity : entities) {
            list.add( toModel( entryEntity ) );
        }

        return list;
    }
}
