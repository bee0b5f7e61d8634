/*
 * Converts report data between the Report model and the ReportEntity persistence type in both
 * directions. Each single-object method reads nine values from the source's getters and passes
 * them unchanged to the target's constructor, with no calculation, so totals and counts come
 * through as they were. The list methods apply those conversions per element and keep the input
 * order. Nothing is stored between calls.
 */
package org.alratec.internal.common.mappers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.alratec.internal.common.models.Report;
import org.alratec.internal.db.entities.ReportEntity;
import org.springframework.stereotype.Component;

/**
 * Registered as a Spring component so it can be injected wherever a ReportMapper is required.
 */
@Component
public class ReportMapperImpl implements ReportMapper {

    @Override
    public ReportEntity toEntity(Report model) {
        // A null model yields a null entity rather than an exception.
        if (model == null) {
            return null;
        }

        // These defaults never reach the entity, since each local is overwritten from a getter
        // below.
        long id = 0L;
        boolean start = false;
        Date reportMonth = null;
        double totalIncomes = 0.0D;
        double totalOutcomes = 0.0D;
        double expectedDelta = 0.0D;
        double expectedCount = 0.0D;
        double corrective = 0.0D;
        double realCount = 0.0D;

        id = model.getId();
        start = model.getStart();
        reportMonth = model.getReportMonth();
        totalIncomes = model.getTotalIncomes();
        totalOutcomes = model.getTotalOutcomes();
        expectedDelta = model.getExpectedDelta();
        expectedCount = model.getExpectedCount();
        corrective = model.getCorrective();
        realCount = model.getRealCount();

        // Six of the arguments are doubles in a fixed order, so swapping two of them, such as
        // expectedCount and corrective, would still compile but store each value in the other's
        // field.
        ReportEntity reportEntity = new ReportEntity( id, start, reportMonth, totalIncomes, totalOutcomes, expectedDelta, expectedCount, corrective, realCount );

        return reportEntity;
    }

    @Override
    public Report toModel(ReportEntity entity) {
        // A null entity yields a null model.
        if (entity == null) {
            return null;
        }

        long id = 0L;
        boolean start = false;
        Date reportMonth = null;
        double totalIncomes = 0.0D;
        double totalOutcomes = 0.0D;
        double expectedDelta = 0.0D;
        double expectedCount = 0.0D;
        double corrective = 0.0D;
        double realCount = 0.0D;

        id = entity.getId();
        start = entity.getStart();
        reportMonth = entity.getReportMonth();
        totalIncomes = entity.getTotalIncomes();
        totalOutcomes = entity.getTotalOutcomes();
        expectedDelta = entity.getExpectedDelta();
        expectedCount = entity.getExpectedCount();
        corrective = entity.getCorrective();
        realCount = entity.getRealCount();

        // Same argument order as the entity constructor, so a round trip through toEntity and
        // toModel carries every value back to the field it came from.
        Report report = new Report( id, start, reportMonth, totalIncomes, totalOutcomes, expectedDelta, expectedCount, corrective, realCount );

        return report;
    }

    @Override
    public List<ReportEntity> toEntities(List<Report> models) {
        // A null list maps to null, an empty list to a new empty list, and null elements map to
        // null entries.
        if (models == null) {
            return null;
        }

        List<ReportEntity> list = new ArrayList<>( models.size() );
        for (Report report : models) {
            list.add( toEntity( report ) );
        }

        return list;
    }

    @Override
    public List<Report> toModels(List<ReportEntity> entities) {
        if (entities == null) {
            return null;
        }

        // One model is added per entity, in input order.
        List<Report> list = new ArrayList<>( entities.size() );
        for (ReportEntity reportEntity : entities) {
            list.add( toModel( reportEntity ) );
        }

        return list;
    }
}
