package app.job;

import g.c.a.a.f_2;

import kotlin.jvm.internal.Intrinsics;

public final class JobCreator implements f_2 {

    public JobCreator() {
    }

    /**
     * Returns the job for a known tag and null for any other; these tags must match the ones used
     * when scheduling.
     */
    @Override
    public g.c.a.a.c_2 a(String tag) {
        if (tag == null) {
            Intrinsics.checkNotNullParameter(tag, "tag");
            throw null;
        }

        g.c.a.a.c_2 job = null;

        if (Intrinsics.areEqual(tag, NotificationJob.getTag())) {
            job = new NotificationJob();
        } else if (Intrinsics.areEqual(tag, "pet_job_medicamento_tag")) {
            job = new MedicineDoseJob();
        } else if (Intrinsics.areEqual(tag, "pet_job_configuration_tag")) {
            job = new ConfigurationJob();
        }
        return job;
    }
}
