/*
 * Wraps one GraphQL mutation for the Apollo client with three required string variables: aid,
 * password and smsCode. The constructor null-checks them and builds Variables, which serves them
 * both as an ordered map and through an InputFieldMarshaller. That marshaller is used when
 * composeRequestBody hands this operation to OperationRequestBodyComposer. The parse overloads
 * pass the response to SimpleOperationResponseParser, where Data.Mapper reads the changePassword
 * object and ChangePassword.Mapper reads its __typename, code and message. Data and ChangePassword
 * define no equals, hashCode or toString of their own, so two parsed results compare by identity.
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
 * The GraphQL mutation forgetPwdByMobileReset: sets the new password (MD5) of the account aid
 * with the code sent by SMS.
 */
public final class ForgetPwdByMobileResetMutation implements Mutation<ForgetPwdByMobileResetMutation.Data, ForgetPwdByMobileResetMutation.Data, ForgetPwdByMobileResetMutation.Variables> {
    /**
     * All three variables are declared non-null (String!), which is why the constructor and
     * Variables treat none of them as optional. The changePassword selection returns only
     * __typename, code and message.
     */
    public static final String OPERATION_DEFINITION = "mutation forgetPwdByMobileReset($aid: String!, $password: String!, $smsCode: String!) {\n"
            + "  changePassword(aid: $aid, password: $password, smsCode: $smsCode) {\n"
            + "    __typename\n"
            + "    code\n"
            + "    message\n"
            + "  }\n"
            + "}";

    public static final String QUERY_DOCUMENT = OPERATION_DEFINITION;

    /**
     * Fixed identifier returned unchanged by operationId().
     */
    public static final String OPERATION_ID = "8f5e8747ae3193d87ba06e7bcab685641624f6b95e8f597b8eb9be7b47b9feb9";

    public static final OperationName OPERATION_NAME = new OperationName() {
        @Override
        public String name() {
            return "forgetPwdByMobileReset";
        }
    };

    private final ForgetPwdByMobileResetMutation.Variables variables;

    /**
     * With no Builder in this class, this constructor is the only way to supply the variables, and
     * every argument must be non-null.
     */
    public ForgetPwdByMobileResetMutation(@Nonnull String aid, @Nonnull String password, @Nonnull String smsCode) {
        // Checked before Variables is built, so a null argument throws a NullPointerException
        // naming it and no Variables object is created.
        Utils.checkNotNull(aid, "aid == null");
        Utils.checkNotNull(password, "password == null");
        Utils.checkNotNull(smsCode, "smsCode == null");
        variables = new ForgetPwdByMobileResetMutation.Variables(aid, password, smsCode);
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
    public ForgetPwdByMobileResetMutation.Variables variables() {
        return variables;
    }

    @Override
    public ResponseFieldMapper<ForgetPwdByMobileResetMutation.Data> responseFieldMapper() {
        return new ForgetPwdByMobileResetMutation.Data.Mapper();
    }

    @Override
    public Data wrapData(Data data) {
        // Data is already the exposed result type, so it is returned as is.
        return data;
    }

    @Override
    public OperationName name() {
        return OPERATION_NAME;
    }

    @Override
    public Response<Data> parse(BufferedSource source) throws IOException {
        // Uses the default scalar adapters; the mutation declares only String variables and
        // fields.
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
        // Copies the bytes into an okio Buffer so this path reuses the BufferedSource overload.
        return parse(new Buffer().write(byteString), scalarTypeAdapters);
    }

    @Override
    public ByteString composeRequestBody() {
        // Defaults to autoPersistQueries false and withQueryDocument true, so the request includes
        // the full document.
        return composeRequestBody(false, true, ScalarTypeAdapters.DEFAULT);
    }

    @Override
    public ByteString composeRequestBody(ScalarTypeAdapters scalarTypeAdapters) {
        return composeRequestBody(false, true, scalarTypeAdapters);
    }

    @Override
    public ByteString composeRequestBody(boolean autoPersistQueries, boolean withQueryDocument, ScalarTypeAdapters scalarTypeAdapters) {
        // The composer serializes this operation, writing its variables through
        // Variables.marshaller().
        return OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters);
    }

    public static class Data implements Operation.Data {
        /**
         * The changePassword field takes aid, password and smsCode from the variables of the same
         * name. The true flag marks the object optional, so a null changePassword in the response
         * becomes a null field.
         */
        static final ResponseField[] $responseFields = {
                ResponseField.forObject("changePassword", "changePassword", new UnmodifiableMapBuilder<String, Object>(3)
                                .put("aid", new UnmodifiableMapBuilder<String, Object>(2).put("kind", "Variable").put("variableName", "aid").build())
                                .put("password", new UnmodifiableMapBuilder<String, Object>(2).put("kind", "Variable").put("variableName", "password").build())
                                .put("smsCode", new UnmodifiableMapBuilder<String, Object>(2).put("kind", "Variable").put("variableName", "smsCode").build()).build(), true, Collections.<ResponseField.Condition>emptyList())
        };

        /**
         * Null when the response carries a null changePassword.
         */
        @Nullable final ChangePassword changePassword;

        public Data(@Nullable ChangePassword changePassword) {
            this.changePassword = changePassword;
        }

        @Nullable
        public ChangePassword changePassword() {
            return this.changePassword;
        }

        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                @Override
                public void marshal(ResponseWriter writer) {
                    // A null changePassword is written as a null object rather than skipped.
                    writer.writeObject($responseFields[0], changePassword != null ? changePassword.marshaller() : null);
                }
            };
        }

        public static final class Mapper implements ResponseFieldMapper<Data> {
            /**
             * One ChangePassword.Mapper is reused for every map call.
             */
            final ChangePassword.Mapper changePasswordFieldMapper = new ChangePassword.Mapper();

            @Override
            public Data map(ResponseReader reader) {
                // The ObjectReader runs only when the field holds an object; otherwise readObject
                // yields null, which Data accepts.
                final ChangePassword changePassword = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<ChangePassword>() {
                    @Override
                    public ChangePassword read(ResponseReader reader) {
                        return changePasswordFieldMapper.map(reader);
                    }
                });
                return new Data(changePassword);
            }
        }
    }

    public static class ChangePassword {
        /**
         * __typename is non-optional (false), while code and message are optional. The marshaller
         * and Mapper use indices 0, 1 and 2 in this order.
         */
        static final ResponseField[] $responseFields = {
                ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forString("code", "code", null, true, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forString("message", "message", null, true, Collections.<ResponseField.Condition>emptyList())
        };

        @Nonnull final String __typename;
        @Nullable final String code;
        @Nullable final String message;

        public ChangePassword(@Nonnull String __typename, @Nullable String code, @Nullable String message) {
            // Rejects a response object with no __typename; code and message may be null.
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
                    // Writes in $responseFields order, the same order Mapper reads.
                    writer.writeString($responseFields[0], __typename);
                    writer.writeString($responseFields[1], code);
                    writer.writeString($responseFields[2], message);
                }
            };
        }

        public static final class Mapper implements ResponseFieldMapper<ChangePassword> {
            @Override
            public ChangePassword map(ResponseReader reader) {
                // Reads by the same indices the marshaller writes and leaves the null check of
                // __typename to the constructor.
                final String __typename = reader.readString($responseFields[0]);
                final String code = reader.readString($responseFields[1]);
                final String message = reader.readString($responseFields[2]);
                return new ChangePassword(__typename, code, message);
            }
        }
    }

    public static final class Variables extends Operation.Variables {
        @Nonnull private final String aid;
        @Nonnull private final String password;
        @Nonnull private final String smsCode;
        /**
         * Keeps aid, password and smsCode in insertion order for valueMap().
         */
        private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

        Variables(@Nonnull String aid, @Nonnull String password, @Nonnull String smsCode) {
            this.aid = aid;
            this.password = password;
            this.smsCode = smsCode;
            // All three are always put, since none of them is optional.
            this.valueMap.put("aid", aid);
            this.valueMap.put("password", password);
            this.valueMap.put("smsCode", smsCode);
        }

        public Map<String, Object> valueMap() {
            // Read-only view, so callers cannot change the variables sent.
            return Collections.unmodifiableMap(valueMap);
        }

        public InputFieldMarshaller marshaller() {
            return new InputFieldMarshaller() {
                @Override
                public void marshal(InputFieldWriter writer) throws IOException {
                    // Writes the same three variables in the same order as valueMap, with no
                    // defined checks because none is wrapped in Input.
                    writer.writeString("aid", aid);
                    writer.writeString("password", password);
                    writer.writeString("smsCode", smsCode);
                }
            };
        }
    }
}
