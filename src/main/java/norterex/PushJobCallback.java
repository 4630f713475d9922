/*
 * Job callback that, once the push job finishes, shows the job's outcome through the options
 * holder under the job name Push.
 */
package norterex;

final class PushJobCallback extends JobBase {
	final PushJob job;
	final OptionsHolder context;

	PushJobCallback( PushJob job, OptionsHolder context ) {
		super();
		this.job = job;
		this.context = context;
	}

	@Override
	protected void onDone() {
		PushOutcome outcome = job.getOutcome();
		context.getOptions().run( new PushOutcomeView( outcome ), new JobName( "Push" ) );
	}
}
