/*
 * Converts a feedback component into a KetchupFeedbackDTO carrying its key, one message DTO per
 * message in the same order, and a config. A null component gives null. Gravity and mode are sent
 * as their toString form, while text, full text, level and type are copied as they are.
 */
package com.telbetix.ketchup.dto.converter;

import com.telbetix.ketchup.dto.comp.KetchupMessageDTO;
import com.telbetix.ketchup.dto.comp.feedback.KetchupFeedbackConfigDTO;
import com.telbetix.ketchup.dto.comp.feedback.KetchupFeedbackDTO;
import com.telbetix.ketchup.dto.comp.mat.KetchupOptions;

import it.zenviro.comp.fbk.FBK;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;

import java.util.ArrayList;
import java.util.List;

public class KetchupFeedback2DTOConverter {

  public KetchupFeedbackDTO convert(FBK fbk, KetchupOptions options) {
    if (fbk == null)
      return null;

    KetchupFeedbackDTO feedbackDTO = new KetchupFeedbackDTO(fbk.getKey());

    List<KetchupMessageDTO> messagesDTO = new ArrayList<>();
    for (TelbeTixMessage message : fbk.getData().getMessages()) {
      KetchupMessageDTO messageDTO = new KetchupMessageDTO();
      messageDTO.setGravity(message.getGravity().toString());
      messageDTO.setText(message.getMessage());
      messageDTO.setFullText(message.getFullMessage());
      messageDTO.setLevel(message.getLivello());
      messageDTO.setMode(message.getMode().toString());
      messageDTO.setType(message.getTipo());
      messagesDTO.add(messageDTO);
    }

    feedbackDTO.setData(messagesDTO);

    // config
    feedbackDTO.setConfig(getConfig(fbk));
    return feedbackDTO;
  }

  /**
   * Reads nothing from the component: the config is always a fresh default.
   */
  private KetchupFeedbackConfigDTO getConfig(FBK fbk) {
    return new KetchupFeedbackConfigDTO();
  }

}
