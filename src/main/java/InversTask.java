/*
 * Timer task whose every run calls inversCur on the canvas it was given.
 */
import java.util.TimerTask;

class InversTask extends TimerTask
{
	PhotoCanvas m_canvas;

	public final void run()
	{
		m_canvas.inversCur();
	}

	public InversTask(PhotoCanvas _canvas)
	{
		m_canvas=_canvas;
	}
}
