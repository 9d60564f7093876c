/*
 * Turns a job tag into a new instance of the matching job class: the NotificationJob tag, the
 * medicine tag or the configuration tag.
 */
package app.job;

import com.evernote.android.job.Job;

import kotlin.jvm.internal.Intrinsics;

public final class JobCreator implements com.evernote.android.job.JobCreator {

    public JobCreator() {
    }

    @Override
    public Job create(String tag) {
        if (tag == null) {
            Intrinsics.checkNotNullParameter(tag, "tag");
            throw null;
        }

        // Stays null for any other tag, and that null is what gets returned.
        Job job = null;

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
