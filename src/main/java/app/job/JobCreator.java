package app.job;

import g.c.a.a.f_2;

import l.i.c.g_2;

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
            g_2.e("tag");
            throw null;
        }

        g.c.a.a.c_2 job = null;

        if (g_2.a(tag, NotificationJob.getTag())) {
            job = new NotificationJob();
        } else if (g_2.a(tag, "pet_job_medicamento_tag")) {
            job = new MedicineDoseJob();
        } else if (g_2.a(tag, "pet_job_configuration_tag")) {
            job = new ConfigurationJob();
        }
        return job;
    }
}
