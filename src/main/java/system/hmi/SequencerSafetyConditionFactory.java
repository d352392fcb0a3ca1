package system.hmi;

import com.garravan.keplast.odc.model.core.Aggregate;
import com.garravan.keplast.odc.panels.sequence.safety.ConditionPosition;
import com.garravan.keplast.odc.panels.sequence.safety.ISafetyCondition;
import com.garravan.keplast.odc.panels.sequence.safety.ISafetyConditionFactory2;
import com.garravan.keplast.odc.panels.sequence.safety.MovementDirection;
import com.garravan.keplast.odc.panels.sequence.safety.SafetyCondition;
import com.garravan.keplast.odc.utils.IMessageProvider;

/**
 * The safety conditions of this machine that the sequence editor checks when teach mode ends:
 * the mould closes only with the ejector back, the ejector moves forward only with the mould open.
 * Conditions whose aggregates the machine lacks are skipped by the checker.
 */
public class SequencerSafetyConditionFactory implements ISafetyConditionFactory2 {

    public ISafetyCondition[] getSafetyConditions(Aggregate[] aggregates) {
        // A new array is built on each call. Each condition lets the named movement run only with
        // the other aggregate at the given position. The last argument is the message key of its
        // error text.
        return new ISafetyCondition[] {
            new SafetyCondition("Mold1", MovementDirection.CLOSE, "Ejector1", ConditionPosition.EJECTOR_BACKWARD,
                "SafetyCondition.MoldCloseEjectorBack"),
            new SafetyCondition("Ejector1", MovementDirection.FORWARD, "Mold1", ConditionPosition.BACKWARD,
                "SafetyCondition.EjectorFwdMoldOpen") };
    }

    public String getLocalizedMessageString(IMessageProvider messageProvider) {
        // This is a message key that the provider resolves, so the text follows the provider's
        // language.
        return messageProvider.getString("SafetyDialogImpl.Message");
    }

    /** The message followed by the failed conditions, one a line. */
    public String getLocalizedMessageString(IMessageProvider messageProvider, ISafetyCondition[] conditions) {
        // Example: with two failed conditions this gives the message line plus two lines, each
        // joined by '\n'.
        StringBuffer message = new StringBuffer(getLocalizedMessageString(messageProvider));
        // A null or empty array gives the message alone.
        for (int i = 0; conditions != null && i < conditions.length; i++) {
            message.append('\n').append(conditions[i].getTranslatedErrorMessage(messageProvider));
        }
        return message.toString();
    }
}
