/*
 * Builds and reads one GraphQL mutation that takes a required aid and returns an object carrying a
 * code and a message. The constructor checks aid and freezes it in Variables; the client then
 * takes queryDocument, operationId and the variables through composeRequestBody to form the
 * request. A reply goes through parse into SimpleOperationResponseParser, which drives Data.Mapper
 * and then the nested ChangePasswordByMobileNoDoSendSmsCode.Mapper over the fields listed in each
 * $responseFields array. The marshallers write the same fields in the same order, so the document
 * text, the arrays and the mappers must change together.
 */
package com.cyrorel.apollo.session;

import com.apollographql.apollo.api.Input;
import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.OperationName;
import com.apollographql.apollo.api.Mutation;
import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.ScalarTypeAdapters;
import com.apollographql.apollo.api.internal.InputFieldMarshaller;
import com.apollographql.apollo.api.internal.InputFieldWriter;
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer;
import com.apollographql.apollo.api.internal.ResponseFieldMapper;
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller;
import com.apollographql.apollo.api.internal.ResponseReader;
import com.apollographql.apollo.api.internal.ResponseWriter;
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser;
import com.apollographql.apollo.api.internal.UnmodifiableMapBuilder;
import com.apollographql.apollo.api.internal.Utils;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import okio.Buffer;
import okio.BufferedSource;
import okio.ByteString;

/**
 * The GraphQL mutation forgetPwdByMobileSend: sends a password-reset code by SMS to the mobile
 * number bound to the account aid.
 */
public final class ForgetPwdByMobileSendMutation implements Mutation<ForgetPwdByMobileSendMutation.Data, ForgetPwdByMobileSendMutation.Data, ForgetPwdByMobileSendMutation.Variables> {
    /**
     * Both sides look fields up by the exact names in this text. Any field or argument renamed
     * here must be renamed the same way in $responseFields and in Variables.
     */
    public static final String OPERATION_DEFINITION = "mutation forgetPwdByMobileSend($aid: String!) {\n"
            + "  changePasswordByMobileNoDoSendSmsCode(aid: $aid) {\n"
            + "    __typename\n"
            + "    code\n"
            + "    message\n"
            + "  }\n"
            + "}";

    public static final String QUERY_DOCUMENT = OPERATION_DEFINITION;

    /**
     * Returned by operationId(). Depending on the flags given to composeRequestBody,
     * OperationRequestBodyComposer can send it alongside the document text or instead of it, so it
     * has to stay paired with this exact document.
     */
    public static final String OPERATION_ID = "d996b0ef0e9acbe875726933c0e0c03a5df0a30910525c54326588adb409d304";

    /**
     * Must equal the operation name written in OPERATION_DEFINITION, because the request body
     * names the operation through name().
     */
    public static final OperationName OPERATION_NAME = new OperationName() {
        @Override
        public String name() {
            return "forgetPwdByMobileSend";
        }
    };

    /**
     * Built once in the constructor and never replaced, so every request from this instance
     * carries the same aid.
     */
    private final ForgetPwdByMobileSendMutation.Variables variables;

    /**
     * A null aid throws at once through Utils.checkNotNull. An empty string is accepted and sent
     * as is.
     */
    public ForgetPwdByMobileSendMutation(@Nonnull String aid) {
        Utils.checkNotNull(aid, "aid == null");
        variables = new ForgetPwdByMobileSendMutation.Variables(aid);
    }

    @Override
    public String operationId() {
        return OPERATION_ID;
    }

    @Override
    public String queryDocument() {
        return QUERY_DOCUMENT;
    }

    @Override
    public ForgetPwdByMobileSendMutation.Variables variables() {
        return variables;
    }

    /**
     * Each call returns a fresh mapper. Each mapper builds its nested mapper once and reuses it
     * for the single object it reads.
     */
    @Override
    public ResponseFieldMapper<ForgetPwdByMobileSendMutation.Data> responseFieldMapper() {
        return new ForgetPwdByMobileSendMutation.Data.Mapper();
    }

    /**
     * Data is both the operation's data type and its wrapped type, so wrapping hands back the same
     * object.
     */
    @Override
    public Data wrapData(Data data) {
        return data;
    }

    @Override
    public OperationName name() {
        return OPERATION_NAME;
    }

    /**
     * Every parse overload ends in the BufferedSource form that takes adapters. The short forms
     * supply ScalarTypeAdapters.DEFAULT, which covers this reply because every field in it is a
     * plain String.
     */
    @Override
    public Response<Data> parse(BufferedSource source) throws IOException {
        return parse(source, ScalarTypeAdapters.DEFAULT);
    }

    @Override
    public Response<Data> parse(BufferedSource source, ScalarTypeAdapters scalarTypeAdapters) throws IOException {
        return SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters);
    }

    @Override
    public Response<Data> parse(ByteString byteString) throws IOException {
        return parse(byteString, ScalarTypeAdapters.DEFAULT);
    }

    @Override
    public Response<Data> parse(ByteString byteString, ScalarTypeAdapters scalarTypeAdapters) throws IOException {
        // The ByteString is written into a new okio Buffer so it can be read as a BufferedSource.
        return parse(new Buffer().write(byteString), scalarTypeAdapters);
    }

    @Override
    public ByteString composeRequestBody() {
        // The defaults turn off automatic persisted queries (false) and include the full document
        // text (true).
        return composeRequestBody(false, true, ScalarTypeAdapters.DEFAULT);
    }

    @Override
    public ByteString composeRequestBody(ScalarTypeAdapters scalarTypeAdapters) {
        return composeRequestBody(false, true, scalarTypeAdapters);
    }

    @Override
    public ByteString composeRequestBody(boolean autoPersistQueries, boolean withQueryDocument, ScalarTypeAdapters scalarTypeAdapters) {
        return OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters);
    }

    public static class Data implements Operation.Data {
        /**
         * Declares one nullable (true) object field. Its aid argument is bound, as kind Variable,
         * to the variable named aid, so the Variables map must carry that key.
         */
        static final ResponseField[] $responseFields = {
                ResponseField.forObject("changePasswordByMobileNoDoSendSmsCode", "changePasswordByMobileNoDoSendSmsCode", new UnmodifiableMapBuilder<String, Object>(1)
                                .put("aid", new UnmodifiableMapBuilder<String, Object>(2).put("kind", "Variable").put("variableName", "aid").build()).build(), true, Collections.<ResponseField.Condition>emptyList())
        };

        @Nullable final ChangePasswordByMobileNoDoSendSmsCode changePasswordByMobileNoDoSendSmsCode;

        public Data(@Nullable ChangePasswordByMobileNoDoSendSmsCode changePasswordByMobileNoDoSendSmsCode) {
            this.changePasswordByMobileNoDoSendSmsCode = changePasswordByMobileNoDoSendSmsCode;
        }

        @Nullable
        public ChangePasswordByMobileNoDoSendSmsCode changePasswordByMobileNoDoSendSmsCode() {
            return this.changePasswordByMobileNoDoSendSmsCode;
        }

        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                @Override
                public void marshal(ResponseWriter writer) {
                    writer.writeObject($responseFields[0], changePasswordByMobileNoDoSendSmsCode != null ? changePasswordByMobileNoDoSendSmsCode.marshaller() : null);
                }
            };
        }

        public static final class Mapper implements ResponseFieldMapper<Data> {
            final ChangePasswordByMobileNoDoSendSmsCode.Mapper changePasswordByMobileNoDoSendSmsCodeFieldMapper = new ChangePasswordByMobileNoDoSendSmsCode.Mapper();

            @Override
            public Data map(ResponseReader reader) {
                // readObject gives null when the reply's field is null and does not call the
                // ObjectReader in that case. Otherwise the reused nested mapper builds the object
                // from the sub-reader.
                final ChangePasswordByMobileNoDoSendSmsCode changePasswordByMobileNoDoSendSmsCode = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<ChangePasswordByMobileNoDoSendSmsCode>() {
                    @Override
                    public ChangePasswordByMobileNoDoSendSmsCode read(ResponseReader reader) {
                        return changePasswordByMobileNoDoSendSmsCodeFieldMapper.map(reader);
                    }
                });
                return new Data(changePasswordByMobileNoDoSendSmsCode);
            }
        }
    }

    public static class ChangePasswordByMobileNoDoSendSmsCode {
        /**
         * The marshaller and the Mapper both rely on this index order: 0 is __typename (required,
         * false), 1 is code and 2 is message (both nullable).
         */
        static final ResponseField[] $responseFields = {
                ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forString("code", "code", null, true, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forString("message", "message", null, true, Collections.<ResponseField.Condition>emptyList())
        };

        @Nonnull final String __typename;
        @Nullable final String code;
        @Nullable final String message;

        public ChangePasswordByMobileNoDoSendSmsCode(@Nonnull String __typename, @Nullable String code, @Nullable String message) {
            // A reply lacking __typename fails here, because checkNotNull throws on null. code and
            // message may stay null.
            this.__typename = Utils.checkNotNull(__typename, "__typename == null");
            this.code = code;
            this.message = message;
        }

        @Nullable
        public String code() {
            return this.code;
        }

        @Nullable
        public String message() {
            return this.message;
        }

        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                @Override
                public void marshal(ResponseWriter writer) {
                    writer.writeString($responseFields[0], __typename);
                    writer.writeString($responseFields[1], code);
                    writer.writeString($responseFields[2], message);
                }
            };
        }

        public static final class Mapper implements ResponseFieldMapper<ChangePasswordByMobileNoDoSendSmsCode> {
            @Override
            public ChangePasswordByMobileNoDoSendSmsCode map(ResponseReader reader) {
                // Reads follow the $responseFields order. A nullable field with no value comes
                // back as null.
                final String __typename = reader.readString($responseFields[0]);
                final String code = reader.readString($responseFields[1]);
                final String message = reader.readString($responseFields[2]);
                return new ChangePasswordByMobileNoDoSendSmsCode(__typename, code, message);
            }
        }
    }

    public static final class Variables extends Operation.Variables {
        @Nonnull private final String aid;
        /**
         * Marked transient, so it is left out of Java serialization. LinkedHashMap keeps its keys
         * in insertion order.
         */
        private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

        Variables(@Nonnull String aid) {
            this.aid = aid;
            // The map holds exactly one key, aid, matching $aid in the document.
            this.valueMap.put("aid", aid);
        }

        public Map<String, Object> valueMap() {
            // Callers get a read-only view. The backing map is not changed after construction.
            return Collections.unmodifiableMap(valueMap);
        }

        public InputFieldMarshaller marshaller() {
            return new InputFieldMarshaller() {
                @Override
                public void marshal(InputFieldWriter writer) throws IOException {
                    // Writes the same single value into the request body's variables object.
                    // Because the document declares String!, it is written on every request.
                    writer.writeString("aid", aid);
                }
            };
        }
    }
}
